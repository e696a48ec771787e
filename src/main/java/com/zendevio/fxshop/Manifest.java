/*
 * Holds the app's custom push-message permission name as a string constant in a nested class.
 */
package com.zendevio.fxshop;

public final class Manifest { 
    public static final class permission { 
        public static final String JPUSH_MESSAGE="com.zendevio.fxshop.permission.JPUSH_MESSAGE";
    } 
}
