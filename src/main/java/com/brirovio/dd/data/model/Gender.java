package com.brirovio.dd.data.model;

/**
 * Gender as the server names it (UserBase.getGender() holds one of these names).
 */
public enum Gender {
    male,
    female
}
