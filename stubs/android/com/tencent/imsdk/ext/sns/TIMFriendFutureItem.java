/*
 * Stand-in for the Tencent IM friendship item type, named by the app's FriendshipMessageView.
 * The app keeps friends on its own server, and the IM replacement has no friendship records, so
 * no item is ever made; the type is there for the view's signatures.
 */
package com.tencent.imsdk.ext.sns;

public class TIMFriendFutureItem {
}
