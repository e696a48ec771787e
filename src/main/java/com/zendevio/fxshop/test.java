/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.zendevio.fxshop;

public class test {

}
