/*
 * Stand-in for Umeng's social-share SDK: the entity handed to share listeners (the game reads nothing of it).
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
