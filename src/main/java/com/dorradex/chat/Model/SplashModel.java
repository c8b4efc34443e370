/*
 * Empty model for the splash contract, with no members of its own.
 */
package com.dorradex.chat.Model;

import com.dorradex.chat.Contracts.SplashContract;

public class SplashModel implements SplashContract.Model {
}
