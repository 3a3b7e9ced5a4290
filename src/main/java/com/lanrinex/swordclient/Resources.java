/*
 * Holds one mutable static integer, DefaultIcon, for other code to read.
 */
package com.lanrinex.swordclient;

public class Resources {

    public static int DefaultIcon = 2130837524;

}
