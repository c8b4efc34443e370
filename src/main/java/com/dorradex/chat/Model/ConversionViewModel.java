/*
 * Empty model for the conversion view contract, with no members of its own.
 */
package com.dorradex.chat.Model;

import com.dorradex.chat.Contracts.ConversionViewContract;

public class ConversionViewModel implements ConversionViewContract.Model {
}
