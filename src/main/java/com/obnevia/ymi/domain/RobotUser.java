/*
 * A chat user whose username is lowercased before it reaches the EaseUser constructor.
 */
package com.obnevia.ymi.domain;

import com.hyphenate.easeui.domain.EaseUser;

public class RobotUser extends EaseUser{

	public RobotUser(String username){
	    super(username.toLowerCase());
	}
}
