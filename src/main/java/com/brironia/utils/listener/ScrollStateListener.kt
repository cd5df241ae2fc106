/*
 * Pauses ImageLoader requests while a RecyclerView is being dragged or is settling, and resumes
 * them once scrolling goes idle, so images load only while the list is at rest.
 */
package com.brironia.utils.listener

import androidx.recyclerview.widget.RecyclerView
import com.brironia.model.net.gilde.ImageLoader

class ScrollStateListener:RecyclerView.OnScrollListener(){

    override fun onScrollStateChanged(recyclerView:RecyclerView,newState:Int) {
        when(newState){
            RecyclerView.SCROLL_STATE_SETTLING,RecyclerView.SCROLL_STATE_DRAGGING->{
                //pause request
                ImageLoader.pauseRequests(recyclerView.context)
            }

            RecyclerView.SCROLL_STATE_IDLE->{
                //resume request
                ImageLoader.resumeRequests(recyclerView.context)
            }
        }
    }
}
