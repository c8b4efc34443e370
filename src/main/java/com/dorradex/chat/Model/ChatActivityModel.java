/*
 * Empty model for the chat activity contract, with no members of its own.
 */
package com.dorradex.chat.Model;

import com.dorradex.chat.Contracts.ChatActivityContract;

public class ChatActivityModel implements ChatActivityContract.Model {
}
