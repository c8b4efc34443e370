/*
 * Login contract model whose GetData has an empty body and whose counter starts at zero.
 */
package com.dorradex.chat.Model;

import com.dorradex.chat.Contracts.LoginActivityContract;

public class LoginActivityModel implements LoginActivityContract.Model {

    private int counter = 0;

    @Override
    public void GetData() {

    }
}
