/*
 * Static initCustom entry point whose body is empty, so calling it does nothing.
 */
package com.torbeto.dianniu.im;

public class CustomSampleHelper {

    public static void initCustom() {
        
    }
}
