/*
 * User profile contract model whose only method, GetData, has an empty body.
 */
package com.dorradex.chat.Model;

import com.dorradex.chat.Contracts.UserProfileContract;

public class UserProfileModel implements UserProfileContract.Model {
    @Override
    public void GetData() {
    }
}
