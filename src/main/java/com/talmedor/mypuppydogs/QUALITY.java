/*
 * Two decode quality levels that calculateBitmapSize maps to fixed sample sizes.
 */
package com.talmedor.mypuppydogs;

public enum QUALITY {
	LOW,
	HIGH
}
