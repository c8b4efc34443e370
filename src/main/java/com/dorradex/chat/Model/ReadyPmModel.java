/*
 * Empty model for the ready-message contract, with no members of its own.
 */
package com.dorradex.chat.Model;

import com.dorradex.chat.Contracts.ReadyPmContract;

public class ReadyPmModel implements ReadyPmContract.Model {
}
