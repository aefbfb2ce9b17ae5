// Stands in for the EaseMob chat SDK 2.x (com.easemob.exceptions): thrown by chat calls that fail.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    public EaseMobException(String message) {
        super(message);
    }
}
