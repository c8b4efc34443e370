/*
 * Empty model for the visit view contract, with no members of its own.
 */
package com.dorradex.chat.Model;

import com.dorradex.chat.Contracts.VisitViewContract;

public class VisitViewModel implements VisitViewContract.Model{
}
