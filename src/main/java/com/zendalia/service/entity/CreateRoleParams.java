package com.zendalia.service.entity;

/**
 * 创建角色上报参数（与角色登录上报同为角色的五项）
 */
public class CreateRoleParams extends LoginParams {
}
