package com.jallara.bean;

import java.io.Serializable;

/**
 * Advertise entity (only parsed by JsonToObject; nothing reads its fields).
 */

public class Advertise implements Serializable {
}
