SELECT leagues.*,
	leagues.id AS _id
FROM leagues
ORDER BY leagues.subscribed DESC, leagues.place_order ASC, leagues.id ASC
