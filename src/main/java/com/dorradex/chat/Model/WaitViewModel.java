/*
 * Empty model for the wait view contract, with no members of its own.
 */
package com.dorradex.chat.Model;

import com.dorradex.chat.Contracts.WaitViewContract;

public class WaitViewModel implements WaitViewContract.Model{
}
