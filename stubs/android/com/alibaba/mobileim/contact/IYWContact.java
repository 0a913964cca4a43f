/*
 * Stand-in for the Alibaba IM SDK's contact (not served by Maven Central). The app only passes
 * lists of this type around; it reads nothing from it.
 */
package com.alibaba.mobileim.contact;

public interface IYWContact {
}
