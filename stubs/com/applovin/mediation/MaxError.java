/* Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): only the members this project calls. */
package com.applovin.mediation;

public class MaxError {
    private final String message;

    public MaxError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
