/*
 * Carries a role change as the old and new role values.
 */
package com.ds.voicechat.bean

class ClientRoleBean(
    var oldRole: Int,
    var newRole: Int
) {

}
