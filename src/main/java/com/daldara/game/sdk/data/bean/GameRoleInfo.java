package com.daldara.game.sdk.data.bean;

/** The game role an ads plugin hears about (IAdvertisingSdk.roleEvent). */
public class GameRoleInfo {
}
