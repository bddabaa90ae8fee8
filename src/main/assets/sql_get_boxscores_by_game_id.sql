SELECT boxscores.*,
	boxscores.player_id AS id,
	players.first_name,
	players.last_name
FROM boxscores
LEFT JOIN players ON players.id = boxscores.player_id
WHERE boxscores.game_id = ?
ORDER BY boxscores.rowid ASC
