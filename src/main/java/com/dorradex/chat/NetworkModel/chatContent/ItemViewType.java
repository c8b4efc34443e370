/*
 * Three item view types, LEFT, RIGHT and DATE, carrying no data.
 */
package com.dorradex.chat.NetworkModel.chatContent;

public enum ItemViewType {
    LEFT, RIGHT, DATE
}
