/*
 * Main activity contract model; GetData has an empty body and the counter field starts at zero.
 */
package com.dorradex.chat.Model;

import com.dorradex.chat.Contracts.MainActivityContract;

public class MainActivityModel implements MainActivityContract.Model {

        private int counter = 0;

        @Override
        public void GetData() {

        }
}
