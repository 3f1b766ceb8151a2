/*
 * Declares six getters, first through sixth, that each return a byte array supplied by the
 * implementing class.
 */
package com.dravevo.isolutions.cablenotes.printer4;

/**
 * Interface for Command source
 */

public interface CommandSource {

    public  byte[] getFirstCommand();
    public  byte[] getSecondCommand();
    public  byte[] getThirdCommand();
    public  byte[] getFourthCommand();
    public  byte[] getFifthCommand();
    public  byte[] getSixthCommand();
}
