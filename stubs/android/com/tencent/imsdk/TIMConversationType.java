/*
 * Stand-in for the Tencent IM conversation kinds. The IM replacement carries one-to-one (C2C)
 * conversations and the server's own messages (System); the app's list also names Group ones.
 */
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C,
    Group,
    System
}
