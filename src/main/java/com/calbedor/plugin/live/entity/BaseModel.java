/*
 * Empty root class whose only effect is that every subclass inherits Serializable.
 */
package com.calbedor.plugin.live.entity;

import java.io.Serializable;

public class BaseModel implements Serializable {

}
