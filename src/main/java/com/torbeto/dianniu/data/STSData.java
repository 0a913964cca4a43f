package com.torbeto.dianniu.data;

/**
 * The answer of TencentSTSGetManager, handed to ITencentSTSGetListener.
 * No caller reads a field of it yet, so it declares none: Gson skips the keys of the answer.
 */
public class STSData {
}
