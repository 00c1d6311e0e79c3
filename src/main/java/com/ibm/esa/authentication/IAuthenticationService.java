/*
 * Login contract that takes a user and credentials of any type and returns a boolean.
 */
package com.ibm.esa.authentication;

public interface IAuthenticationService {
	public boolean login(String user, Object credentials);
}
