/*
 * Adds the role's creation time to the five inherited role fields; toString reuses the parent's
 * text and appends roleCTime last.
 */
package com.zendalia.service.entity;

/**
 * 角色升级上报参数：角色的五项加创建时间
 */
public class LevelUpParams extends LoginParams {
    private String roleCTime;//角色创建时间

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    @Override
    public String toString() {
        return super.toString() + ", roleCTime=" + roleCTime;
    }
}
