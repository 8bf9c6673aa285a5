/*
 * Holds two step image strings with a readable toString.
 */
package com.telvelin.mp.model.bean

class DJImgEntity(val step_1_img: String, val step_2_img: String) {

    override fun toString(): String {
        // Wraps both values in single quotes.
        return "DJImgEntity(step_1_img='$step_1_img', step_2_img='$step_2_img')"
    }
}
