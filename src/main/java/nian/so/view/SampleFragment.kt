package nian.so.view

import androidx.fragment.app.Fragment

/**
 * The page that pager adapters hand out for a position they have no screen for; it shows nothing.
 */
class SampleFragment : Fragment()
