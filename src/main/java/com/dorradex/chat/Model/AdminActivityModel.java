/*
 * Empty model for the admin activity contract, with no members of its own.
 */
package com.dorradex.chat.Model;

import com.dorradex.chat.Contracts.AdminActivityContract;

public class AdminActivityModel implements AdminActivityContract.Model {


}
