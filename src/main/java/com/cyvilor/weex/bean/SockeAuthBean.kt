/*
 * Holds a mutable auth message whose fields can change after construction.
 */
package com.cyvilor.weex.bean

/**
 * action defaults to "auth" and type to 0.
 */
data class SockeAuthBean(
    var action : String = "auth" ,
    var body : Body = Body() ,
    var seqId : String = "" ,
    var type : Int = 0
)
