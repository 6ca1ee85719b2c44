package com.drabenex.chat.data.identity;

/**
 * Another chat user, known by its numeric id.
 */
public class Contact extends BaseContact {
    private static final long serialVersionUID = 5381672035720458561L;
}
