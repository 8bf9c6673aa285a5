/*
 * User phase, type and team flag plus PhaseItem entries, each carrying is_open as a String.
 */
package com.telvelin.mp.model.bean

class SFPZEntity (
        val user_phase: String,
        val user_type: String,
        val is_join_team: String,
        val phase: List<PhaseItem>

){
    inner class PhaseItem(
            val name:String,
            val phase:String,
            val is_open:String
    )
}
