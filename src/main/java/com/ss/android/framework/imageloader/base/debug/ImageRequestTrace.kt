/*
 * Records one stage of an image request with its time, info text and optional error. toString
 * formats the time with the pattern shared from ImageDebugInfo.
 */
package com.ss.android.framework.imageloader.base.debug

class ImageRequestTrace(private val stage:String,
                        private val timestamp:Long,private val info:String,val error:Throwable?) {
    override fun toString(): String {
        return "time:"+ ImageDebugInfo.dateFormat.format(timestamp)+","+stage+":"+info

    }

    /**
     * stateName is the stage label that RequestModel.addTrace stores in each trace.
     */
    enum class ImageRequestStage(val stateName:String){
        INTO_START("into_start"),
        GENERATE_LOAD_DATA_JOB("generate_load_data_job"),
        BEGIN_EXECUTE_LOAD_DATA_JOB("begin_execute_load_data_job"),
        EXECUTE_LOAD_DATA_JOB("execute_load_data_job"),
        PREPARE_TO_DECODE("prepare_to_decode"),
        DECODE_FINISH("decode_finish"),
        RESOURCE_CLEAR("resource_clear")
    }
}
