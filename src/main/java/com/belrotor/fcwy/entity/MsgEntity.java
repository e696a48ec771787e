/*
 * Serializable type with no fields, only a fixed serialVersionUID.
 */
package com.belrotor.fcwy.entity;

import java.io.Serializable;

/**
 * ProductEntity 附带的消息对象。
 */
public class MsgEntity implements Serializable {

	private static final long serialVersionUID = 1L;
}
