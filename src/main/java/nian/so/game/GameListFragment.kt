package nian.so.game

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.BaseDefaultFragment

/**
 * The game center's list: one row per game, to play it or to see its history.
 */
class GameListFragment : BaseDefaultFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_game_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = GameListViewAdapter(NianGame.values().toList(), { game ->
            if (game == NianGame.GameFlip) {
                (requireActivity() as GameCenterActivity).addFlip()
            }
        }, { game ->
            GameHistoryBottomSheetFragment.newInstance(game.id)
                .show(childFragmentManager, "GameHistoryBottomSheetFragment")
        })
    }
}
