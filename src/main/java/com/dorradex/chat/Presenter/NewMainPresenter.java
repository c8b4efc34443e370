package com.dorradex.chat.Presenter;

/**
 * Holds no state, and its constructor does nothing.
 */
public class NewMainPresenter {


    public NewMainPresenter(){


    }

}
