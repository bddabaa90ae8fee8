SELECT series_standings.*,
	0 AS _id,
	groups.id AS groups_id,
	groups.type AS groups_type,
	groups.cut AS groups_cut,
	groups.title AS groups_title,
	teama.id AS teama_id,
	teama.title AS teama_title,
	teama.logo AS teama_logo,
	teamb.id AS teamb_id,
	teamb.title AS teamb_title,
	teamb.logo AS teamb_logo
FROM series_standings
JOIN groups ON groups.id = series_standings.standing_group
LEFT JOIN teams AS teama ON teama.id = series_standings.team_a
LEFT JOIN teams AS teamb ON teamb.id = series_standings.team_b
WHERE series_standings.stage = ?
ORDER BY groups.id ASC, series_standings.rowid ASC
