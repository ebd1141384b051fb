/*
 * Thread whose run calls DBManager.getInstances() so database setup happens on its own thread once
 * started; any exception is only printed and the thread ends.
 */
package com.pelsania.shizi;

import com.pelsania.shizi.db.DBManager;

class DbInitThread extends Thread {
    
    final MenuActivity activity;
    
    DbInitThread(MenuActivity parent) {
        activity = parent;
    }
    
    public void run() {
        try {
            DBManager.getInstances();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
