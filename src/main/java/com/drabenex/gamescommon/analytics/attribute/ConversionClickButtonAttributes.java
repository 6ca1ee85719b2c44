/*
 * Builds the attributes for a conversion button click: one "source" entry naming email, facebook
 * or google. The private constructor limits the values to those three factories.
 */
package com.drabenex.gamescommon.analytics.attribute;

import com.drabenex.useranalytics.UserInfoAttributes;

public class ConversionClickButtonAttributes {

    private String buttonType;

    private ConversionClickButtonAttributes(String buttonType){
        this.buttonType = buttonType;
    }

    public static ConversionClickButtonAttributes fromEmail(){
        return new ConversionClickButtonAttributes("email");
    }

    public static ConversionClickButtonAttributes fromFacebook(){
        return new ConversionClickButtonAttributes("facebook");
    }

    public static ConversionClickButtonAttributes fromGoogle(){
        return new ConversionClickButtonAttributes("google");
    }

    public UserInfoAttributes get(){
        // Each call builds a new attribute set, so callers can change it without affecting other
        // calls.
        UserInfoAttributes attributes = new UserInfoAttributes();
        attributes.add("source", buttonType);
        return attributes;
    }
}
