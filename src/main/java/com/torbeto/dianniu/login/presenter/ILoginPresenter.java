/*
 * Public class with no fields or methods, so it holds no state.
 */
package com.torbeto.dianniu.login.presenter;

public class ILoginPresenter {
}
