/*
 * Declares a type with no fields or methods, so its instances carry no data.
 */
package com.belrotor.fcwy.entity;

public class GoldPriceEntity {

}
