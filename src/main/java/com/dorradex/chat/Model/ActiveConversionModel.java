/*
 * Empty model for the active-conversion contract, with no members of its own.
 */
package com.dorradex.chat.Model;

import com.dorradex.chat.Contracts.ActiveConversionContract;

public class ActiveConversionModel implements ActiveConversionContract.Model {
}
