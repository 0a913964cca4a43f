/*
 * An empty class with no fields, methods or superclass beyond Object.
 */
package com.torbeto.dianniu.fragment;

public class LoginFragment {
}
