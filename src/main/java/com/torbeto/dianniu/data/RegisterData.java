/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.torbeto.dianniu.data;

public class RegisterData {
}
