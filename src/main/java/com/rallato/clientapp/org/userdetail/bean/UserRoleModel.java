package com.rallato.clientapp.org.userdetail.bean;

import java.io.Serializable;

/**
 * The roles a member holds in the company (UserRole 用户角色), as the member-detail answer carries
 * them.
 */
public class UserRoleModel implements Serializable {
}
