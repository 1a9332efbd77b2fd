package com.belritia.im.kit.model.login;

import java.io.Serializable;

/**
 * A saved login of the IM client (base of PeopleBeanRight).
 */
public class LoginSaveBean implements Serializable {
}
