package com.belrotor.fcwy.entity;

/**
 * Package-private key and value string pair without accessors, so only this package can reach its
 * fields.
 */
class KeyList {
	String key;
	String value;

}
