package beldavio;

  class LinkedListEntry  {
        protected ImageVector val = null;
        protected LinkedListEntry next = null;
        protected LinkedListEntry prev = null;

        public LinkedListEntry(ImageVector obj) {
                if (obj == null)
                        throw new NullPointerException();
                val = obj;
        } // constructor
}
