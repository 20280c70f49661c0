package com.zendalia.chal_zhuyue.login.entity;

//重置密码数据实体
public class ZyResetpwEntity extends ZyBaseEntity {
}
